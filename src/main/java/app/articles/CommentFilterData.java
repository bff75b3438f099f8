package app.articles;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Plain holder; FilterState reads issueId, ownerName, selectedIds and items from it.
 */
public final class CommentFilterData {

  public int count;
  public String issueId;
  public String title;
  public String name;
  public String ownerName;
  public String ownerId;
  public String label;
  public LinkedHashSet selectedIds;
  public ArrayList items;
}
