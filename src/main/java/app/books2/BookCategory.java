package app.books2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category of the books catalog, as a search facet gives it: id, number of books, name and code. The code is the
 * hash that catalog searches by category are keyed by. Java, so that callers read each value as a property or
 * through its getter.
 */
public class BookCategory implements Serializable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("count")
    private Integer count;

    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    public BookCategory(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public BookCategory(Integer id, Integer count, String name, String code) {
        this.id = id;
        this.count = count;
        this.name = name;
        this.code = code;
    }

    public Integer getId() {
        return id;
    }

    public Integer getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCategoryHash() {
        return code;
    }
}
