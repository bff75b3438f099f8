package handler;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.catalog.dao.PublicationQuery;

import kotlin.jvm.functions.Function1;

/**
 * Query body that the publications flow runs on each change: every stored publication.
 */
public final class QueryLambda implements Function1 {
    public final int kind;

    public QueryLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object connection) {
        SQLiteStatement statement = ((SQLiteConnection) connection).prepare("SELECT * FROM publications");
        try {
            return PublicationQuery.readAll(statement);
        } finally {
            statement.close();
        }
    }
}
