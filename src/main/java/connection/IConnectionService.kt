package connection

import android.os.RemoteException

interface IConnectionService {
    /** The service's state, an ordinal of BaseService.State. */
    @get:Throws(RemoteException::class)
    val state: Int
}
