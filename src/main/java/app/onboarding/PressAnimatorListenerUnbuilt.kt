package app.onboarding


// Branches of PressAnimatorListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else of onAnimationEnd (only kind 0 is built, by PressScaleAnimator)

            else->{
                val helper = target as com.google.android.material.textfield.b_2
                with(helper){
                    c.isChecked = j
                    p.start()
                }
            }
