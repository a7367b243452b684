/*
 * Stand-in for LitePal's org.litepal.LitePal, not the real library. A small object store over the
 * platform's SQLite: one table per model class (named by its simple class name), one column per
 * non-static field of a simple type (String, int, long, boolean, double, float), created on
 * demand. As in LitePal, a field named "id" is the table's auto-increment key.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps model objects to rows of a single SQLite database whose name is fixed here, unlike LitePal,
 * which reads it from litepal.xml; findAll, deleteAll and insert each go through table, which
 * opens the database and creates the model's table if it is absent.
 */
public class LitePal {
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<Field> fields = fields(modelClass);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    Class<?> type = field.getType();
                    if (type == String.class) field.set(model, cursor.isNull(index) ? null : cursor.getString(index));
                    else if (type == int.class) field.setInt(model, cursor.getInt(index));
                    else if (type == long.class) field.setLong(model, cursor.getLong(index));
                    else if (type == boolean.class) field.setBoolean(model, cursor.getInt(index) != 0);
                    else if (type == double.class) field.setDouble(model, cursor.getDouble(index));
                    else field.setFloat(model, cursor.getFloat(index));
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /** conditions: a where clause such as "name = ?" followed by its arguments; none deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return table(modelClass).delete(modelClass.getSimpleName(), where, args);
    }

    public static boolean insert(LitePalSupport model) {
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                if (field.getName().equalsIgnoreCase("id")) idField = field;
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Integer) values.put(field.getName(), (Integer) value);
                else if (value instanceof Long) values.put(field.getName(), (Long) value);
                else if (value instanceof Double) values.put(field.getName(), (Double) value);
                else if (value instanceof Float) values.put(field.getName(), (Float) value);
                else values.put(field.getName(), (String) value);
            }
            long rowId = table(model.getClass()).insert(model.getClass().getSimpleName(), null, values);
            if (rowId == -1) return false;
            if (idField != null && idField.getType() == long.class) idField.setLong(model, rowId);
            else if (idField != null) idField.setInt(model, (int) rowId);
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The model's own and inherited non-static fields of a simple type, "id" included. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        // Only String and the five primitive types become columns; other types, such as Date or
        // byte arrays, are skipped and never stored, unlike LitePal.
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                boolean simple = type == String.class || type == int.class || type == long.class
                        || type == boolean.class || type == double.class || type == float.class;
                if (simple && !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The open database, with the model's table created if it is missing. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        if (database == null || !database.isOpen() || !path.equals(database.getPath())) {
            if (database != null && database.isOpen()) database.close();
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        // CREATE TABLE IF NOT EXISTS never alters an existing table, so a field added later gets
        // no column, unlike LitePal, which upgrades its tables.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(modelClass.getSimpleName())
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            if (field.getName().equalsIgnoreCase("id")) continue;
            Class<?> type = field.getType();
            String column = type == String.class ? "TEXT" : type == double.class || type == float.class ? "REAL" : "INTEGER";
            sql.append(", \"").append(field.getName()).append("\" ").append(column);
        }
        database.execSQL(sql.append(')').toString());
        return database;
    }
}
