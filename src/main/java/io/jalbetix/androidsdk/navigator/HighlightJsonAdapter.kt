package io.jalbetix.androidsdk.navigator

import kotlin.collections.y_2
import g00.b0_2
import g00.f0_2
import g00.q_2
import g00.t_2
import h00.c_2

class HighlightJsonAdapter(moshi: b0_2) : q_2<Highlight>() {
    private val options: t_2.b_2 = t_2.b_2.a("id", "rects")

    private val stringAdapter: q_2<String> =
        moshi.c(String::class.java, y_2.b, "id")

    private val listOfRectAdapter: q_2<List<Rect>> =
        moshi.c(
            f0_2.d(
                List::class.java,
                Rect::class.java
            ),
            y_2.b,
            "rects"
        )

    override fun toString(): String {
        // The capacity 31 is the exact length of the text.
        return buildString(31) {
            append("GeneratedJsonAdapter(Highlight)")
        }
    }

    override fun fromJson(reader: t_2): Highlight {
        reader.c()
        var id: String? = null
        var rects: List<Rect>? = null
        try {
            while (reader.x()) {
                // Unknown keys are skipped. A repeated key keeps its last value.
                when (reader.C0(options)) {
                    -1 -> {
                        reader.E0()
                        reader.J0()
                    }

                    0 -> {
                        id = stringAdapter.fromJson(reader)
                        // An explicit null for id fails at once, at the reader's current position.
                        if (id == null) {
                            throw c_2.l(
                                "id",
                                "id",
                                reader
                            )
                        }
                    }

                    1 -> {
                        rects = listOfRectAdapter.fromJson(reader)
                        // An explicit null for rects fails at once, just like id.
                        if (rects == null) {
                            throw c_2.l(
                                "rects", "rects",
                                reader
                            )
                        }
                    }
                }
            }
            reader.n()
            // Missing keys are detected only after the whole object has been read. Each one fails
            // with its own error.
            if (id == null) {
                throw c_2.f("id", "id", reader)
            }
            if (rects == null) {
                throw c_2.f("rects", "rects", reader)
            }
            return Highlight(
                id = id,
                rects = rects
            )
        } catch (e: Throwable) {
            throw e
        }
    }

    override fun toJson(writer: g00.y_2, value_: Highlight?) {
        // A null value is rejected here. Nullable values need a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.B("id")
        stringAdapter.toJson(writer, value_.id)
        writer.B("rects")
        listOfRectAdapter.toJson(writer, value_.rects)
        writer.w()
    }
}
