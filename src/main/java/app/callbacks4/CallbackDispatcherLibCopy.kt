// Library code (colour-space transfer curve) moved verbatim out of CallbackDispatcher.kt: only the left-out colour-space copy calls it.
import colorspace.ColorSpaceMath
import colorspace.ParametricCurve
import app.colorspace.TransferFunction

    override fun transform(x: Double): Double {
        val actualThis = target as ParametricCurve
        // The curve is evaluated by ColorSpaceMath, not here, unlike the direct formula in
        // ConsumerDispatcher2.
        return ColorSpaceMath.applyTransfer(actualThis, x)
    }
