/*
 * Plain data holder for a shared page set whose accessor pairs alias generic fields: bookmark id
 * maps to issueKey, pages to items, page numbers to selectedIds, max height to count, cid to
 * issueId, owner nickname to name, owner photo URL to label, and owner account number to ownerId.
 * A setter and its field are the same state, and title, ownerName and id have no accessors.
 */
package app.articles;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class CommentFilterData {

  public int count;
  public String issueId;
  public String title;
  public String name;
  public String ownerName;
  public String ownerId;
  public String label;
  /**
   * Raw type. getPageNumbers hands it out as LinkedHashSet<Integer> unchecked, keeping insertion
   * order, and a non-Integer element fails only when read as an Integer.
   */
  public LinkedHashSet selectedIds;
  public ArrayList items;

  public String id;
  /** The page set's id, which its pages are requested by. */
  public String issueKey;

  // A shared page set's values, under the fields the owner row reads.
  public String getBookmarkId() {
    return issueKey;
  }

  public void setBookmarkId(String value) {
    issueKey = value;
  }

  public ArrayList<IssueInfo> getPages() {
    return items;
  }

  public void setPages(ArrayList<IssueInfo> value) {
    items = value;
  }

  public LinkedHashSet<Integer> getPageNumbers() {
    return selectedIds;
  }

  public void setPageNumbers(LinkedHashSet<Integer> value) {
    selectedIds = value;
  }

  public int getMaxHeight() {
    return count;
  }

  public void setMaxHeight(int value) {
    count = value;
  }

  public String getCid() {
    return issueId;
  }

  public void setCid(String value) {
    issueId = value;
  }

  public String getOwnerNickname() {
    return name;
  }

  public void setOwnerNickname(String value) {
    name = value;
  }

  public String getOwnerPhotoUrl() {
    return label;
  }

  public void setOwnerPhotoUrl(String value) {
    label = value;
  }

  public String getOwnerAccountNumber() {
    return ownerId;
  }

  public void setOwnerAccountNumber(String value) {
    ownerId = value;
  }
}
