/**
 * Library code that R8 merged into {@code app.auth.HotZoneParser}: Firebase's installer-package version extractor
 * (zh.e_2.a_2, FirebaseCommonRegistrar), kept verbatim. The program builds HotZoneParser only as the hotzone answer's
 * Function (HotZoneRequests).
 */
import android.content.Context;

import com.google.firebase.FirebaseCommonRegistrar;

class HotZoneParserLibCopy implements zh.e_2.a_2 {
    @Override // zh.e_2.a_2
    public String b(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Returns an empty string when no installer is recorded for this package.
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }
}
