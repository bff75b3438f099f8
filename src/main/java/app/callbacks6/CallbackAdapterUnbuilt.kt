package app.callbacks6


// Branches of CallbackAdapter's kind switches that no code in this part of the program constructs, kept verbatim.
// apply's kind 10 and test's kinds 2 and 9 (a home feed transform); built: 0 (ParallaxOverScrollView), 1, 5, 16, 18, 19.
            10 ->
                (target as HomeFeedTransform).invoke(t)
            2, 9 ->
                (target as HomeFeedTransform).invoke(t) as Boolean
