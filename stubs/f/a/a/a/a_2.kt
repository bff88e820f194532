// Stand-in for the shrunk file-copy library call: hands on to the Kotlin standard library.
package f.a.a.a

import java.io.File

object a_2 {

    /** Copies source over target, making target's folder; throws an IOException when source is missing. */
    fun a(source: File, target: File) {
        source.copyTo(target, overwrite = true)
    }
}
