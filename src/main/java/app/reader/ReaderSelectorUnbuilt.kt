package app.reader

import app.article.ArticleText

// Branch of ReaderSelector's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 5 (an article text's text)

            5 -> {
                val articleText = arg as ArticleText
                // Missing article text maps to an empty string.
                return articleText.text ?: ""
            }
