// Library code (app-events codeless matcher run) moved verbatim out of ReaderRunnable.kt: nothing constructs kind 1.
import com.facebook.appevents.codeless.CodelessMatcher
            1 -> CodelessMatcher.a(target as CodelessMatcher)
