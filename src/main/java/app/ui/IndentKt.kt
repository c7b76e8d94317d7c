package app.ui

// --- trimIndent ---

/** 모든 줄에서 공통 최소 들여쓰기를 제거합니다. */
fun String.trimIndent(): String {
    return replaceIndent("")
}

/** 여백 구분자 만큼 텍스트 트리밍 */
fun String.trimMargin(marginPrefix: String = "|"): String {
    return replaceIndentByMargin("", marginPrefix)
}

/**
 * 각 줄의 선두 공백과 [marginPrefix] 를 지우고 [newIndent] 를 붙입니다.
 * 구분자가 없는 줄은 그대로 두고, 비어 있는 첫 줄과 마지막 줄은 버립니다.
 */
fun String.replaceIndentByMargin(newIndent: String = "", marginPrefix: String): String {
    // A blank prefix is rejected because every line's leading whitespace would already match it.
    require(!marginPrefix.isBlank()) { "marginPrefix must be non-blank string." }
    val lines = lines()

    return mutableListOf<String>().run {
        val indent = newIndent.indentFunction()
        val size = lines.size
        val lastIndex = size - 1
        lines.forEachIndexed { index, value ->
            val isNotEmptyLastOrFirstForRemoval = ((index == 0 || index == lastIndex) && value.isBlank())
            if (isNotEmptyLastOrFirstForRemoval) {
            } else {
                // An all-whitespace line has no non-blank index, so it is kept unchanged.
                val firstNonBlankIndex = value.indexOfFirst { !it.isWhitespace() }.takeIf { it != -1 }
                // Only a prefix right after leading whitespace counts, so "  |ab" becomes "ab". A
                // line without the prefix keeps its own indent.
                val firstNonMarginPrefix = firstNonBlankIndex?.let { idx ->
                    value.substring(idx).takeIf { it.startsWith(marginPrefix, ignoreCase = false) }?.substring(marginPrefix.length)
                }
                this.add(firstNonMarginPrefix?.let { indent(it) } ?: value)
            }
        }
        // The capacity is sized for the original text plus one newIndent per line.
        this.joinTo(StringBuilder(this@replaceIndentByMargin.length + newIndent.length * size), "\n").toString()
    }
}

// --- replaceIndent ---

/**
 * 비어 있지 않은 줄들의 공통 최소 들여쓰기를 지우고 [newIndent] 를 붙입니다.
 * 비어 있는 첫 줄과 마지막 줄은 버립니다.
 */
fun String.replaceIndent(newIndent: String = ""): String {
    val lines = lines()
    // Blank lines do not count toward the minimum. If every line is blank, nothing is removed.
    // Example: "  a\n    b" gives "a\n  b".
    val minCommonIndent = lines
        .filter { !it.isBlank() }
        .map { it.indexOfFirstNonWhitespace() }
        .minOrNull() ?: 0

    return mutableListOf<String>().run {
        val indent = newIndent.indentFunction()
        val size = lines.size
        val lastIndex = size - 1
        lines.forEachIndexed { index, value ->
            val isNotEmptyLastOrFirstForRemoval = ((index == 0 || index == lastIndex) && value.isBlank())
            if (isNotEmptyLastOrFirstForRemoval) {
            } else {
                // This counts characters, so a tab counts as one. A shorter blank line becomes
                // empty.
                val firstNonBlankIndex = value.drop(minCommonIndent)
                this.add(indent(firstNonBlankIndex))
            }
        }
        this.joinTo(StringBuilder(this@replaceIndent.length + newIndent.length * size), "\n").toString()
    }
}

/** 첫 번째 비공백 문자의 위치, 전부 공백이면 문자열 길이 */
private fun String.indexOfFirstNonWhitespace(): Int {
    return indexOfFirst { !it.isWhitespace() }
        .takeIf { it != -1 } ?: length
}

/** 이 문자열을 각 줄 앞에 붙이는 함수, 비어 있으면 줄을 그대로 돌려줍니다. */
private fun String.indentFunction(): (String) -> String {
    val indent = this
    // An empty indent returns the line itself and skips concatenation.
    return if (indent.isEmpty()) {
        { it }
    } else {
        { indent + it }
    }
}
