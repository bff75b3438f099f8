// Library code (installation-id callbacks) moved verbatim out of DeferredAction.kt: nothing constructs kind 1.
            1 -> {
                val callbacks = receiver as com.google.firebase.installations.a_2
                callbacks.b()
            }
