package app.callbacks3

import app.account.UserInfoErrorHandler

// Branches of SwitchFunction0's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1 (user info error close) and 3 (a compose state read); built: 0 (BookReaderFragment), the else (the settings list's keep-back-issues dialog)
            1 -> {
                (target as UserInfoErrorHandler).closeable.close()
                return Unit
            }
            3 -> return ((target as g8.f_2).s as androidx.compose.runtime.State<*>).value as p8.h_2
