// Renamed WorkDatabase / DAO / RoomDatabase members that VpnHelpers.kt calls, handed on to the real ones.
package app.vpn.util

import androidx.room.RoomDatabase
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.DependencyDao

fun WorkDatabase.u() = workSpecDao() as WorkSpecDao

fun WorkDatabase.f(): DependencyDao = dependencyDao()

fun DependencyDao.j(id: String): List<String> = getDependentWorkIds(id)

fun RoomDatabase.b() = assertNotSuspendingTransaction()

fun RoomDatabase.c() = beginTransaction()

fun RoomDatabase.p() = setTransactionSuccessful()

fun RoomDatabase.k() = endTransaction()
