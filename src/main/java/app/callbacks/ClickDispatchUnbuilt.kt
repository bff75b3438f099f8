package app.callbacks

import app.radio2.RadioPlayerEvent

// Branches of ClickDispatch's kind switch that no code in this part of the program constructs, kept verbatim.

            // The player close is sent first, so it happens even when nativeFlow is null and no
            // info opens.
            4 -> {
                target as ArticleDetailsFragment
                target.getPlayerViewModel().onEvent(RadioPlayerEvent.Close)
                target.nativeFlow?.openNewspaperInfo(target.viewModel.article)
            }

            8 -> {
                (target as ArticleDetailsView).reviewViewModel.onArticleClick(target.articleEntry)
            }

