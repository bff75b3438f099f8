package app.callbacks3

import app.radio2.RadioPlayerViewModel

// Branches of DispatchingFunction0's kind switch that no code constructs, kept verbatim (RadioPlayerViewModel has no
// serviceBinding; its media connection is serviceConnection, a MediaPlaybackViewModel with no bound service).
// kind 4; the other kinds stay
            4 ->
            {
                return (target as RadioPlayerViewModel).serviceBinding.boundService
            }
