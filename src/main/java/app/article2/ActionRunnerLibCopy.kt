package app.article2

// Library code moved verbatim from ActionRunner.kt: R8-merged library internals that nothing in the program calls.
import android.database.sqlite.SQLiteOpenHelper
import java.io.File
import x6.e_2

class ActionRunnerLibCopy {
            8 -> {
                val spec = target as e_2
                // The file goes under noBackupFilesDir only with a name and the flag set.
                // Otherwise the name, null included, passes through unchanged.
                val helper: SQLiteOpenHelper = if (spec.c != null && spec.e) {
                    e_2.b_2(
                        spec.b,
                        File(spec.b.noBackupFilesDir, spec.c).absolutePath,
                        e_2.a_2(),
                        spec.d
                    )
                } else e_2.b_2(spec.b, spec.c, e_2.a_2(), spec.d)
                // Set before the helper is returned, so it applies when the database is first
                // opened.
                helper.setWriteAheadLoggingEnabled(spec.g)
                helper
            }
}
