package app.books2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category of the books catalog; categoryHash keys the catalog search by category. Java, so that callers read
 * each value as a property or through its getter.
 */
public class BookCategory implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("categoryHash")
    private String categoryHash;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategoryHash() {
        return categoryHash;
    }
}
