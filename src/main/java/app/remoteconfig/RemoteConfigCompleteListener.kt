/*
 * Chains fetch and activation of FBRemoteConfig. Once the fetch task finishes, whether it
 * succeeded or not, this activates the fetched values. It then hands the activation task, with its
 * Boolean result, to the optional listener.
 */
package app.remoteconfig

import com.google.android.gms.tasks.Task
import com.dorvinia.app.speedramp.common.remoteconfig.FBRemoteConfig

class RemoteConfigCompleteListener(private val remoteConfig: FBRemoteConfig, private val listener: com.google.android.gms.tasks.OnCompleteListener<Boolean>?) : com.google.android.gms.tasks.OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        remoteConfig.remoteConfig.also {
            it.activate().addOnCompleteListener(object : com.google.android.gms.tasks.OnCompleteListener<Boolean>{
                override fun onComplete(task: Task<Boolean>) {
                    listener?.onComplete(task)
                }
            })
        }
    }

}
