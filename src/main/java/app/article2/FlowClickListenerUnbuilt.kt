package app.article2

import com.braze.models.cards.TextAnnouncementCard
import com.braze.ui.widget.TextAnnouncementCardView

// Branches of FlowClickListener's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 2

            2 -> {
                TextAnnouncementCardView.c(receiver as TextAnnouncementCardView, payload as TextAnnouncementCard, it)
            }
