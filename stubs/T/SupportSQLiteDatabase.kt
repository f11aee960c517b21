// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase under the renamed name the decompiled code uses.
package T

typealias SupportSQLiteDatabase = androidx.sqlite.db.SupportSQLiteDatabase
