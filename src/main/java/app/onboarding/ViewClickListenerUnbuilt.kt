package app.onboarding

import app.article.Article
import app.recycler.FontFamilyPopup
import app.recycler.FontPopup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.simple.ArticleImages

// Branches of ViewClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 3, 4

            3 -> {
                val popup = target as FontPopup
                val fontSelectListener = popup.reader
                if (fontSelectListener != null) {
                    val targetView = fontSelectListener.fontImageView
                    if (targetView != null) {
                        val context = fontSelectListener.getView()?.getContext()
                        val themedContext = androidx.appcompat.view.ContextThemeWrapper(context, R.style.Theme_Pressreader)

                        val fontPopup = FontFamilyPopup(themedContext, fontSelectListener)
                        fontPopup.setAnimationStyle( R.style.DropupPopupAnimation )
                        fontPopup.showAsDropDown(targetView)
                    }
                }
                // The popup is confirmed and dismissed even when the reader or fontImageView is
                // null and no family popup was shown.
                popup.confirmed = true
                popup.dismiss()
            }
            // Needs a non-null view whose tag is an Article or null; anything else throws.
            4 -> (target as ArticleImages).listener?.onArticleClick(view!!.tag as Article?)
