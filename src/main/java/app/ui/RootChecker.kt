/*
 * Gathers device checks into one RequestState: collect runs scanPaths, addSystemFlags and
 * addBuildInfo in turn, and each mutates and returns the same instance. scanPaths looks for files
 * at fixed paths, runs a root probe on a worker thread with a one-second limit, asks the package
 * manager about fixed package names, runs one command, and tests paths for access. Each hit sets
 * rootDetected or suspicious and records a joined list under a key in cookies. addSystemFlags acts
 * only in a Chromium browser, setting active and one params entry. Every key, path, package name
 * and log text comes from the two decoding helpers in the companion object.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

// Collects device environment checks into a RequestState.
class RootChecker {
    /**
     * A fresh state is built here and passed through every step, so the returned object carries
     * every flag and entry the steps set.
     */
    fun collect(): RequestState {
        val r = RequestState()
        scanPaths(r)
        addSystemFlags(r)
        addBuildInfo(r)
        return r
    }

    fun addSystemFlags(r: RequestState): RequestState {
        // Outside Chromium browsers the state comes back untouched, so active keeps its initial
        // value.
        if (!BrowserInfo.isChromiumBrowser()) return r
        ViewUtils.log.debug(decodeGrid(charArrayOf(), 45, 30))
        val key = decodeGrid(charArrayOf(), 76, 16)
        val value = decodeGrid(charArrayOf(), 123, 31)
        // The cast only changes the static type; the entry lands in the same map object that
        // params holds.
        r.active = true
        (r.params as MutableMap<String, String>)[key] = value
        return r
    }

    fun scanPaths(r: RequestState): RequestState {
        probePathsBinaries(r)
        // A positive probe sets rootDetected. A timeout or failure counts as negative. The stored
        // value reuses the logged text, since both come from identical decodeXor arguments.
        if (checkWithTimeout()) {
            ViewUtils.log.debug(decodeXor('\u0000', 208, 28))
            r.rootDetected = true
            val params = r.cookies as MutableMap<String, String>
            params[decodeXor(65457.toChar(), 236, 9)] = decodeXor('\u0000', 208, 28)
        }
        usePackages(r)
        // The command is a single decoded string with no extra arguments. Only a zero exit code
        // marks the state suspicious, and the key doubles as the value.
        if (runCommand(decodeGrid(charArrayOf(), 121, 7))) {
            ViewUtils.log.debug(decodeXor(61184.toChar(), 281, 13))
            r.suspicious = true
            val params = r.cookies as MutableMap<String, String>
            params[decodeXor(4163.toChar(), 294, 24)] = decodeXor(4163.toChar(), 294, 24)
        }
        // The builder stays null until the first hit, so no leading separator appears. For hits A
        // then B, the result is A, then the separator, then B. Zero hits leave cookies untouched.
        var writable: StringBuilder? = null
        for (path in writablePaths) {
            val file = File(path)
            // Both existence and write permission for this process are required.
            if (file.exists() && file.canWrite()) {
                ViewUtils.log.debug(decodeXor(4790.toChar(), 318, 7) + path + decodeGrid(charArrayOf(), 109, 12))
                if (writable == null) {
                    writable = StringBuilder(path)
                } else {
                    writable.append(decodeXor('\u0000', 172, 2))
                    writable.append(path)
                }
            }
        }
        if (writable != null) {
            r.suspicious = true
            val params = r.cookies as MutableMap<String, String>
            params[decodeGrid(charArrayOf(), 79, 27)] = writable.toString()
        }
        usePaths(r)
        return r
    }

    // Adds nothing to the state.
    fun addBuildInfo(r: RequestState): RequestState {
        return r
    }

    /**
     * Waits at most one second for probeAccess. A timeout, an interruption or an exception thrown
     * inside the probe yields false. The finally block cancels the task with interruption in every
     * case, so a probe still running is asked to stop.
     */
    private fun checkWithTimeout(): Boolean {
        val executor = Executors.newCachedThreadPool()
        val task: Future<Any> = executor.submit(Callable<Any> { probeAccess() })
        return try {
            val result = task.get(1, TimeUnit.SECONDS)
            result as Boolean
        } catch (timeout: TimeoutException) {
            ViewUtils.log.warn(timeout)
            false
        } catch (interrupted: InterruptedException) {
            ViewUtils.log.warn(interrupted)
            false
        } catch (execution: ExecutionException) {
            ViewUtils.log.warn(execution)
            false
        } finally {
            task.cancel(true)
        }
    }

    /**
     * Returns Any so it fits the Callable<Any> submitted in checkWithTimeout, which casts the
     * result back to Boolean.
     */
    private fun probeAccess(): Any {
        return RootCommands.isRooted()
    }

    /**
     * Only file existence is tested here, not permissions. Matches are joined with the same
     * separator used by the other scans.
     */
    private fun probePathsBinaries(r: RequestState): RequestState {
        var ops: StringBuilder? = null
        for (path in binaryPaths) {
            if (File(path).exists()) {
                ViewUtils.log.debug(decodeXor('\u0000', 157, 15) + path)
                if (ops == null) {
                    ops = StringBuilder(path)
                } else {
                    ops.append(decodeXor('\u0000', 172, 2))
                    ops.append(path)
                }
            }
        }
        if (ops != null) {
            r.rootDetected = true
            val params = r.cookies as MutableMap<String, String>
            params[decodeXor('\u0000', 200, 8)] = ops.toString()
        }
        return r
    }

    /**
     * Each name is looked up through the application context's package manager. Any installed
     * match marks the state suspicious rather than rooted.
     */
    private fun usePackages(r: RequestState): RequestState {
        var res: StringBuilder? = null
        for (packageN in packageNames) {
            val ctx = EIApplication.getAppContext()
            val installed: Boolean = isPackageInstalled(ctx, packageN)
            if (installed) {
                ViewUtils.log.debug(decodeXor('\u0000', 266, 15) + packageN)
                if (res == null) {
                    res = StringBuilder(packageN)
                } else {
                    res.append(decodeXor('\u0000', 172, 2))
                    res.append(packageN)
                }
            }
        }
        if (res != null) {
            r.suspicious = true
            val params = r.cookies as MutableMap<String, String>
            params[decodeGrid(charArrayOf(), 16, 24)] = res.toString()
        }
        return r
    }

    /**
     * Read or write access is enough here, a looser test than the one applied to writablePaths.
     */
    private fun usePaths(r: RequestState): RequestState {
        var params: StringBuilder? = null
        for (path in systemPaths) {
            val f = File(path)
            if (f.exists() && (f.canRead() || f.canWrite())) {
                ViewUtils.log.debug(decodeXor(4790.toChar(), 318, 7) + path + decodeXor('\u0000', 325, 24))
                if (params == null) {
                    params = StringBuilder(path)
                } else {
                    params.append(decodeXor('\u0000', 172, 2))
                    params.append(path)
                }
            }
        }
        if (params != null) {
            r.suspicious = true
            val map = r.cookies as MutableMap<String, String>
            map[decodeXor('\u0000', 349, 39)] = params.toString()
        }
        return r
    }

    /**
     * The varargs are forwarded as the program and its arguments. The result is true only if the
     * process starts, its output is drained and it exits with 0.
     */
    private fun runCommand(vararg command: String): Boolean {
        var result = false
        var exec: Process? = null
        try {
            // Merging stderr into stdout lets one reader drain everything, so the child cannot
            // stall on an unread error stream.
            exec = ProcessBuilder()
                .command(*command)
                .redirectErrorStream(true)
                .start()
            val reader = BufferedReader(InputStreamReader(exec!!.getInputStream()))
            // drain the output before waiting for the exit code
            while (true) {
                reader.readLine() ?: break
            }
            val exit = exec!!.waitFor()
            result = exit == 0
        } catch (e: IOException) {
            ViewUtils.log.warn(e)
        } catch (e: InterruptedException) {
            // treated as a failed command
        } finally {
            // Runs on every path, including failures, so no child process outlives the call.
            exec?.destroy()
        }
        return result
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package the manager does not report.
     * Flag 0 requests no extra metadata.
     */
    private fun isPackageInstalled(ctx: Context, pkg: String): Boolean {
        val pm = ctx.packageManager
        try {
            pm.getApplicationInfo(pkg, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     * Holds the decoding tables and the path and package lists. All list strings are decoded once,
     * when these fields are first initialized.
     */
    companion object Gate {
        private val gridWidth: Char = '\u0007'
        private val gridTable: CharArray = charArrayOf()
        /**
         * Multiplied by each character's index in decodeXor, so every position gets a different
         * mask.
         */
        private val xorKey: Long = 4962018067890347524L
        private val xorTable: CharArray = charArrayOf()

        /**
         * Six package names checked by usePackages.
         */
        private val packageNames: Array<String> = arrayOf(
            decodeGrid(charArrayOf(), 126, 23),
            decodeGrid(charArrayOf(), 85, 24),
            decodeXor(38323.toChar(), 0, 20),
            decodeGrid(charArrayOf(), 96, 26),
            decodeXor(9415.toChar(), 20, 30),
            decodeXor('\u0000', 50, 23)
        )

        /**
         * Seven paths whose mere existence marks the device as rooted.
         */
        private val binaryPaths: Array<String> = arrayOf(
            decodeXor('\u0000', 73, 14),
            decodeGrid(charArrayOf(), 90, 15),
            decodeGrid(charArrayOf(), 3, 8),
            decodeGrid(charArrayOf(), 14, 10),
            decodeGrid(charArrayOf(), 45, 20),
            decodeGrid(charArrayOf(), 47, 34),
            decodeXor(9440.toChar(), 87, 15)
        )

        /**
         * Eleven paths tested for write access in scanPaths.
         */
        private val writablePaths: Array<String> = arrayOf(
            decodeXor(32012.toChar(), 102, 1),
            decodeXor('\u0000', 103, 6),
            decodeXor(61337.toChar(), 109, 11),
            decodeXor(48365.toChar(), 120, 12),
            decodeXor('\u0000', 132, 12),
            decodeGrid(charArrayOf(), 14, 11),
            decodeGrid(charArrayOf(), 58, 4),
            decodeGrid(charArrayOf(), 1, 5),
            decodeXor('\u0000', 144, 4),
            decodeGrid(charArrayOf(), 83, 5),
            decodeXor(11949.toChar(), 148, 4)
        )

        private val systemPaths: Array<String> = arrayOf(
            decodeXor('\u0000', 152, 5)
        )

        /**
         * Uses the same condition that gates addSystemFlags.
         */
        fun isEnabled(): Boolean {
            return BrowserInfo.isChromiumBrowser()
        }

        // Decodes character pairs through the grid table, then xors every character with a fixed mask.
        private fun decodeGrid(chars: CharArray, shift: Byte, length: Int): String {
            val table = gridTable
            // Each character code is read as a cell index in a grid of width 7: row is code / 7,
            // column is code % 7.
            val width = gridWidth.code
            val out = CharArray(length)
            val pairsEnd: Int
            // With odd length, the last character has no partner. It is only shifted, and the pair
            // loop stops before it.
            if (length % 2 != 0) {
                pairsEnd = length - 1
                out[pairsEnd] = (chars[pairsEnd].code - shift).toChar()
            } else {
                pairsEnd = length
            }
            if (pairsEnd > 1) {
                var index = 0
                while (index < pairsEnd) {
                    val first = chars[index].code
                    val second = chars[index + 1].code
                    // Equal pairs bypass the table and are just shifted down by shift.
                    if (first == second) {
                        out[index] = (first - shift).toChar()
                        out[index + 1] = (second - shift).toChar()
                    } else {
                        var firstRow = first / width
                        var firstCol = first % width
                        var secondRow = second / width
                        var secondCol = second % width
                        // Same column: each row steps back one with wraparound, so row 0 becomes
                        // row 6. For codes 10 and 24 (rows 1 and 3, column 3), the output reads
                        // table[3] and table[17].
                        if (firstCol == secondCol) {
                            firstRow = (firstRow + width - 1) % width
                            secondRow = (secondRow + width - 1) % width
                            out[index] = table[firstRow * width + firstCol]
                            out[index + 1] = table[secondRow * width + secondCol]
                        } else if (firstRow == secondRow) {
                            firstCol = (firstCol + width - 1) % width
                            secondCol = (secondCol + width - 1) % width
                            out[index] = table[firstRow * width + firstCol]
                            out[index + 1] = table[secondRow * width + secondCol]
                        } else {
                            out[index] = table[firstRow * width + secondCol]
                            out[index + 1] = table[secondRow * width + firstCol]
                        }
                    }
                    index += 2
                }
            }
            // The mask applies to every output character, including the odd tail and shifted
            // pairs.
            for (i in 0 until length) {
                out[i] = (out[i].code xor 0x359a).toChar()
            }
            // intern returns the pooled instance, so equal decoded strings share one object.
            return String(out).intern()
        }

        // Reads a slice of the xor table and unmasks it with the key and the seed.
        private fun decodeXor(seed: Char, offset: Int, length: Int): String {
            val out = CharArray(length)
            for (i in 0 until length) {
                // Character i is xorTable[offset + i] xor (i * xorKey) xor seed, and only the low
                // 16 bits survive the toChar. At i = 0 the index term is zero, so the mask is just
                // the seed.
                out[i] = (xorTable[i + offset].code.toLong() xor (i * xorKey) xor seed.code.toLong()).toInt().toChar()
            }
            return String(out).intern()
        }
    }
}
