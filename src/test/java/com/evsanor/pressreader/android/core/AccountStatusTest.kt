package com.evsanor.pressreader.android.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class AccountStatusTest {
    private fun trial(renewed: Boolean?, expiresInMillis: Long) = AccountStatus().apply {
        setIsTrial(true)
        setIsRenewed(renewed)
        expirationDate = Date(System.currentTimeMillis() + expiresInMillis)
    }

    @Test
    fun trialDaysCountOnlyForATrialThatWillNotRenewAndRoundUp() {
        val day = 24 * 3600 * 1000L
        assertEquals(2L, trial(false, day + day / 2).formattedTrialDays)
        assertEquals(0L, trial(false, -day).formattedTrialDays)
        assertNull(trial(true, 3 * day).formattedTrialDays)
        assertNull(trial(null, 3 * day).formattedTrialDays)
        assertNull(trial(false, 3 * day).apply { setIsTrial(false) }.formattedTrialDays)
    }
}
