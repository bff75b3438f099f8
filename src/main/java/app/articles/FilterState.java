/*
 * Page-set filter state built from CommentFilterData and a service. Equality needs the same
 * articleId and selectedIds sets with the same members. hashCode uses articleId alone, so equal
 * states always hash alike. setContributors stores the contributor set along with a set of their
 * keys.
 */
package app.articles;

import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class FilterState {

  public static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("d MMM yyyy", Locale.US);

  public ArrayList<IssueInfo> items;
  public String articleId;
  public String title;
  public String ownerName;
  public Date date;
  public Service service;

  public Set<Contributor> contributors;
  public HashSet contributorNames;
  public HashSet selectedIds;

  public FilterState(CommentFilterData filterData, Service service) {
    // title takes filterData.issueId. articleId is not set by this constructor and stays null.
    title = filterData.issueId;
    ownerName = filterData.ownerName;
    selectedIds = filterData.selectedIds;
    items = filterData.items;
    this.service = service;
  }

  public FilterState() {
  }

  /** The page set's id (articleId). */
  public String getId() {
    return articleId;
  }

  public boolean matchesIds(Set<Integer> filterData) {
    // Equal size plus containsAll means the same members. {1,2} against {2,1} is true, and {1,2}
    // against {1,2,3} fails on size.
    return selectedIds.size() == filterData.size() && filterData.containsAll(selectedIds);
  }

  public void setContributors(Set<Contributor> peers) {
    contributors = peers;
    // Collects contributor keys (ids), not display names.
    contributorNames = new HashSet<>(contributors.size());
    for (Contributor contributor : contributors) {
      contributorNames.add(contributor.key);
    }
  }

  @Override
  public boolean equals(Object other) {
    // Equal only when articleIds match and both sides have selectedIds with the same members; a
    // null articleId matches only another null articleId.
    if (other instanceof FilterState) {
      if (Objects.equals(((FilterState) other).articleId, articleId)) {
        if (selectedIds != null && ((FilterState) other).selectedIds != null) {
          return matchesIds(((FilterState) other).selectedIds);
        }
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // States that share an articleId but differ in selection land in the same hash bucket and are
    // then told apart by equals.
    return Objects.hashCode(articleId);
  }
}
