// Library code (push-messaging token task factory, colour-space transfer curve) moved verbatim out of ConsumerDispatcher2.kt: only the left-out library copies call these.
import colorspace.ParametricCurve
import app.colorspace.TransferFunction
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.i0_2
import tasks.TokenFactory
import tasks.TokenTask

    override fun createToken(arg0: Any?): TokenTask {
        val actualThis = target as String
        // The target must be a String, and arg0 must be an i0_2.
        return FirebaseMessaging.g(actualThis, arg0 as i0_2)
    }

    // Power segment at or above the threshold, linear segment below it.
    override fun transform(x: Double): Double {
        val actualThis = target as ParametricCurve
        // With threshold 0.5, scale 2, offset 0 and gamma 2, x = 0.75 gives (1.5)^2 = 2.25. x =
        // 0.25 with linearSlope 0.1 gives 0.025. A negative base with a fractional gamma gives
        // NaN.
        if (x >= actualThis.threshold) {
            return Math.pow(actualThis.scale * x + actualThis.offset, actualThis.gamma)
        } else {
            return actualThis.linearSlope * x
        }
    }
