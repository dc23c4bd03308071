package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the small working replacement of the afinal library, written for this project from its
 * callers: stores entity objects in the SQLite file afinal.db. Each class gets a table named after
 * it with "." as "_" (entity.MemosItem in entity_MemosItem), made when first used, with a column
 * for each of its own String, int, long, boolean, float and double fields (boxed ones too). The
 * field "id" is the primary key, numbered by SQLite when it is an int or long. Values always go
 * in as SQL parameters.
 */
public class FinalDb {
	private final SQLiteDatabase mDb;
	private final Set<Class<?>> mTables = new HashSet<Class<?>>();

	private FinalDb(SQLiteDatabase db) {
		mDb = db;
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null));
	}

	/** Inserts a row; a numbered id is left to SQLite. */
	public void save(Object entity) {
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Field field : columns(entity.getClass())) {
			// Only a field named id is the key in this stub; afinal's FinalDb also takes an @Id
			// field or one named _id.
			if (field.getName().equals("id") && sqlType(field.getType()).equals("INTEGER"))
				continue;
			names.add(field.getName());
			values.add(get(field, entity));
		}
		mDb.execSQL("INSERT INTO " + table(entity.getClass()) + " (" + TextUtils.join(", ", names)
				+ ") VALUES (" + TextUtils.join(", ", Collections.nCopies(names.size(), "?")) + ")", values.toArray());
	}

	/** Writes every column of the row with the entity's id. */
	public void update(Object entity) {
		List<String> sets = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Field field : columns(entity.getClass())) {
			sets.add(field.getName() + " = ?");
			values.add(get(field, entity));
		}
		values.add(id(entity));
		mDb.execSQL("UPDATE " + table(entity.getClass()) + " SET " + TextUtils.join(", ", sets)
				+ " WHERE id = ?", values.toArray());
	}

	public void delete(Object entity) {
		mDb.execSQL("DELETE FROM " + table(entity.getClass()) + " WHERE id = ?",
				new Object[] { id(entity) });
	}

	/** The rows that the SQL condition {@code where} picks, in the order stored; "" gives all. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = mDb.rawQuery("SELECT * FROM " + table(clazz)
				+ (TextUtils.isEmpty(where) ? "" : " WHERE " + where), null);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field field : columns(clazz)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index))
						field.set(entity, read(cursor, index, field.getType()));
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The table of the class, created when it is first used. */
	private String table(Class<?> clazz) {
		String name = clazz.getName().replace('.', '_');
		if (mTables.add(clazz)) {
			List<String> columns = new ArrayList<String>();
			for (Field field : columns(clazz)) {
				String type = sqlType(field.getType());
				if (field.getName().equals("id"))
					type += type.equals("INTEGER") ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
				columns.add(field.getName() + " " + type);
			}
			mDb.execSQL("CREATE TABLE IF NOT EXISTS " + name + " ("
					+ TextUtils.join(", ", columns) + ")");
		}
		return name;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
					|| field.isSynthetic() || sqlType(field.getType()) == null)
				continue;
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	/**
	 * A java.util.Date field gets no column in this stub, though afinal's FinalDb stores dates
	 * too.
	 */
	private static String sqlType(Class<?> type) {
		if (type == String.class)
			return "TEXT";
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class)
			return "INTEGER";
		if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class)
			return "REAL";
		return null;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == String.class)
			return cursor.getString(index);
		if (type == int.class || type == Integer.class)
			return cursor.getInt(index);
		if (type == long.class || type == Long.class)
			return cursor.getLong(index);
		if (type == boolean.class || type == Boolean.class)
			return cursor.getInt(index) != 0;
		if (type == float.class || type == Float.class)
			return cursor.getFloat(index);
		return cursor.getDouble(index);
	}

	private static Object id(Object entity) {
		try {
			Field field = entity.getClass().getDeclaredField("id");
			field.setAccessible(true);
			return field.get(entity);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
