package app.latency

import android.content.Context
import java.io.File

/**
 * Prepares what the core reads before it starts: its asset directory (geo data lives there),
 * once per process.
 */
object CoreEnvironment {
    @Volatile
    private var prepared = false

    @JvmStatic
    fun prepare(context: Context) {
        if (prepared) return
        val assets = File(context.filesDir, "xray").apply { mkdirs() }
        System.setProperty("xray.location.asset", assets.absolutePath)
        prepared = true
    }
}
