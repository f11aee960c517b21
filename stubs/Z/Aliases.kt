// Stand-ins for androidx.work.Data (as work.Data) and androidx.work.Logger under the renamed names the decompiled code uses.
package Z

typealias Data = work.Data
typealias Logger = androidx.work.Logger
