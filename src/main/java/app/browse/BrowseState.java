/*
 * Mutable holder for a browse screen's state: issue references, paging and loading flags, filter
 * and order state, history, and lists of sections and supplements. It has no logic of its own.
 * Every field is public, starts as null, false or zero, and is set and read by other code.
 */
package app.browse;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication2;

import app.ui2.OrderHelper;
import branding.NotificationTitlesEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class BrowseState {
   public ArrayList pendingItems;
   public boolean isRefreshing;
   public boolean hasMore;
   public ArrayList supplements;
   public ArrayList sections;
   public LinkedList history;
   public OrderHelper.OrderState orderState;
   public Publication2 currentIssue;
   public Publication2 latestIssue;
   public boolean isLoading;
   public List<Publication2> issues;
   public NotificationTitlesEntity filterState;
   public int pageCount;
   public Service service;

   /**
    * Section of one Kind. Its items list is created empty with the section and is never replaced;
    * count and title start unset.
    */
   public static final class Section2 {
      public final ArrayList items = new ArrayList<>();
      public int count;
      public String title;
      public final BrowseState.Section2.Kind kind;

      public Section2(BrowseState.Section2.Kind kind) {
         this.kind = kind;
      }

      public enum Kind {
         SUPPLEMENTS,
         LATEST_ISSUES;
      }
   }
}
