package app.installation;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import store.InstallationEntry;
import timing.Clock;

public final class TokenValidator {
    /**
     * Buffer of 3600 seconds; a token closer than this to expiry counts as expired.
     */
    public static final long TOKEN_TTL_SECONDS = TimeUnit.HOURS.toSeconds(1);
    /**
     * Whole input only: an 'A' followed by exactly 38 word or hyphen characters, 39 in all.
     */
    public static final Pattern TOKEN_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public static TokenValidator instance;
    public final Clock clock;

    public TokenValidator(Clock clock) {
        this.clock = clock;
    }

    /**
     * Times are in seconds, and expiration is a lifetime added to creation. Example: creation 1000
     * and expiration 7200 stay valid while now is at most 4600.
     */
    public final boolean isTokenDoesNotExistOrIsExpired(InstallationEntry entry) {
        // A token counts as valid only while it stays valid for at least the TTL buffer from now.
        if (!TextUtils.isEmpty(entry.authToken) && entry.tokenExpiration + entry.tokenCreation >= TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TOKEN_TTL_SECONDS) {
            return false;
        }
        return true;
    }
}
