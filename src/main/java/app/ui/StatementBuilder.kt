/*
 * Converts a ContractDocument into a PlanSummary for display. Each bloc is turned into an
 * EntryGroup according to its section kind, and any other kind is dropped. The shared mapRows
 * helper turns cell rows into key/value entries for table and multi-row sections. Footnotes are
 * flattened to "ref : libelle" strings, and a missing cancel title or link becomes an empty
 * string.
 */
package app.ui

class StatementBuilder {
    companion object {

        fun buildReport(regulation: ContractDocument): PlanSummary {
            // mapNotNull keeps the blocs' order and drops unrecognised section kinds.
            val entries = regulation.blocs.mapNotNull { bloc ->
                when (bloc) {
                    is ContractDocument.ListSection ->
                        mapListBloc(bloc)
                    is ContractDocument.TableSection ->
                        mapTableBloc(bloc)
                    is ContractDocument.MultiRowSection ->
                        mapMultiRowBloc(bloc)
                    else -> null
                }
            }

            return PlanSummary(
                footNotes = regulation.renvois.map { "${it.ref} : ${it.libelle}" },
                sections = entries,
                retractionButton = regulation.retraction,
                productCancelButton = regulation.productCancel?.let { TitledLink(it.title.orEmpty(), it.link.orEmpty()) }
            )
        }

        private fun mapListBloc(bloc: ContractDocument.ListSection) = EntryGroup(
            title = bloc.titre,
            entries = bloc.listElements.map { item ->
                KeyValuePair2(key = item.libelle, value = item.valeur, typedValue = item.typedValue, name = item.name)
            },
            hasExistingFundingRequest = bloc.dblEnCours
        )

        private fun mapTableBloc(bloc: ContractDocument.TableSection): EntryGroup {
            // Needs at least two headers; the first becomes the key and the second the value of a
            // leading subtitle-header row.
            val headerRow = KeyValuePair2(
                key = bloc.headers[0]?.format(),
                value = bloc.headers[1]?.format(),
                type = EntryStyle.SUBTITLE_HEADER
            )
            return EntryGroup(
                title = bloc.titre,
                entries = (listOf(headerRow) + mapRows(bloc.rows)),
                hasExistingFundingRequest = bloc.dblEnCours
            )
        }

        private fun mapMultiRowBloc(bloc: ContractDocument.MultiRowSection): EntryGroup {
            val content = mutableListOf<KeyValuePair2>()
            bloc.multipleRows.forEach { section ->
                // Header and subtitle are joined on two lines when both are present
                val combined = when {
                    // If only the header is present, the second branch returns it, so "A" with no
                    // subtitle gives "A". If both are null, that branch returns null and no
                    // subtitle row is added.
                    section.header != null && section.subtitle != null -> "${section.header}\n${section.subtitle}"
                    section.subtitle == null -> section.header
                    section.header == null -> section.subtitle
                    else -> null
                }
                combined?.let { headerText ->
                    content.add(
                        KeyValuePair2(key = headerText,
                        type = EntryStyle.SUBTITLE)
                    )
                }
                // Values are appended after their section's subtitle row, so each header stays
                // directly above its own rows.
                content.addAll(mapRows(section.values))
            }
            return EntryGroup(
                title = bloc.titre,
                entries = content,
                hasExistingFundingRequest = bloc.dblEnCours
            )
        }

        private fun mapRows(rows: List<List<FormField2>>): List<KeyValuePair2> {
            // Rows with fewer than two cells are skipped; in longer rows only the first two cells
            // are read.
            return rows.filter { it.size >= 2 }.map { row ->
                KeyValuePair2(
                    key = row[0]?.valeur,
                    value = row[1]?.format(),
                    typedValue = row[1]?.typedValue
                )
            }
        }
    }
}
