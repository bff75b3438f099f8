package app.ui.dispatch

import app.di5.AppComponent

// Branches of CarouselTouchListener's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 0; built: 1, the else (ViewStateCollector)
            0 -> {
                if (event.action == MotionEvent.ACTION_UP) {
                    AppComponent.getInstance().getNavigationController()
                        .navigate((target as HomeFeedFragment).getNavigationTarget(), false, "", null)
                }
                true
            }
