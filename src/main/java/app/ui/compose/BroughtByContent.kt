package app.ui.compose

import android.content.Context
import androidx.compose.runtime.Composer
import app.article.Article
import app.widget.topstories.TopStoriesStyles
import app.widget.topstories.TopStoriesWidget
import com.evsanor.pressreader.android.R
import ui.e3_2
import ui.x2_2
import z0.f3_2
import z0.j2_2

/**
 * The meaning of the fields depends on kind. With 0, both are optional strings. With any other
 * value, broughtByName must be a TopStoriesWidget and fallbackText an Article, or the casts throw
 * ClassCastException.
 */
class BroughtByContent(
    val kind: Int,
    val broughtByName: Any?,
    val fallbackText: Any?,
) : Function3<Any, Any, Any, Any> {

    override fun invoke(p1: Any, p2: Any, p3: Any): Any {
        // Only 0 selects the brought-by label. Every other kind, negative ones included, renders
        // an article.
        return when (kind) {

            0 -> {
                showBroughtBy(p1 as z.o_2, p2 as Composer, p3 as Int)
            }

            else -> {
                showArticle(p1 as r5.m_2, p2 as Composer, p3 as Int)
            }
        }
    }

    private fun showArticle(p1: r5.m_2, p2: Composer, p3: Int): Any {
        val widget = broughtByName as TopStoriesWidget
        val article = fallbackText as Article
        widget.ArticleHeader(article, p2, 0)
        // A null headline is passed on as an empty string.
        val baseText = article.getHeadline(true).text
        w5.d_2.a(baseText ?: "", null, TopStoriesStyles.textStyle, 3, p2, 3072, 2)
        return Unit
    }

    /**
     * Full-width column on a translucent black background with 10 of vertical padding.
     */
    private fun showBroughtBy(p1: z.o_2, p2: Composer, p3: Int): Any {
        val modifier = androidx.compose.foundation.layout.e_2.c(androidx.compose.ui.Modifier, 1.0f)
        val context = p2.e(androidx.compose.ui.platform.d_2.b_5) as Context
        val res = a0.p_2.y(p2)
        val theme = context.theme
        val backgroundColor = androidx.fragment.app.b0_2.b(
            c4.f_2.b_2.a(res, R.color.black_transparent, theme)
        )
        val backgroundModifier = androidx.compose.foundation.layout.d_2.g(
            androidx.compose.foundation.a_2.a(modifier, backgroundColor, s1.o0_2.a),
            0.0f, 10f, 1
        )
        val horizontalAlignment = androidx.compose.ui.Alignment.Start

        // Column layout node
        p2.f(-483455358)
        val measurePolicy = g0.i_2.a(g0.b_2.c, horizontalAlignment, p2, 48)
        p2.f(-1323940314)
        val compositeKeyHash = app.animation2.F()
        val localMap = app.animation2.A()
        val factory = j2.g_2.a_2.b_5
        val skippableContent = h2.s_2.a(backgroundModifier)
        if (p2.t() == null) {
            ac.g_2.D()
        }
        p2.r()
        if (p2.m()) {
            p2.x(factory)
        } else {
            app.animation2.B()
        }
        f3_2.a(p2, measurePolicy, j2.g_2.a_2.e)
        f3_2.a(p2, localMap, j2.g_2.a_2.d_4)
        val setCompositeKeyHash = j2.g_2.a_2.f
        if (p2.m() || p2.g() != compositeKeyHash) {
            com.google.android.gms.internal.play_billing.r1_2.b(
                compositeKeyHash, p2, compositeKeyHash, setCompositeKeyHash
            )
        }
        com.facebook.appevents.k.f(0, skippableContent, j2_2(p2), p2, 2058660585)

        // broughtByName takes precedence. When it is set, the "brought to you by" label and the
        // name are both shown and fallbackText is ignored.
        val text = broughtByName as String?
        if (text != null) {
            p2.f(1322834341)
            val label = a0.v_2.H(R.string.brought_to_you_by, p2)
            val localColors = w0.d0_2.a_6
            val labelColor = (p2.e(localColors) as w0.c0_2).b
            val localTypography = w0.f3_2.a_6
            x2_2.b(
                label, null, labelColor, 0L, 0L, 0L, 0, false, 0, 0,
                (p2.e(localTypography) as e3_2).k, p2, 0, 0, 65530
            )
            x2_2.b(
                text, null, (p2.e(localColors) as w0.c0_2).b, 0L, 0L, 0L, 0, false, 0, 0,
                (p2.e(localTypography) as e3_2).i, p2, 0, 0, 65530
            )
            app.animation2.I()
        } else {
            // fallbackText is used only when broughtByName is null. If both are null, the column
            // stays empty apart from its background.
            val text2 = fallbackText as String?
            if (text2 != null) {
                p2.f(1323347143)
                x2_2.b(
                    text2, null, (p2.e(w0.d0_2.a_6) as w0.c0_2).b, 0L, 0L, 0L, 0, false, 0, 0,
                    (p2.e(w0.f3_2.a_6) as e3_2).k, p2, 0, 0, 65530
                )
            } else {
                p2.f(1319813081)
            }
            app.animation2.I()
        }
        app.animation2.I()
        app.animation2.J()
        app.animation2.I()
        app.animation2.I()
        return Unit
    }

}
