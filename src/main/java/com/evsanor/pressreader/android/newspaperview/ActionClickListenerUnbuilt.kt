package com.evsanor.pressreader.android.newspaperview

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

// Branches of ActionClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 5

            5->{
                target as ArticleDetailsView
                target.openFullArticle()
            }
