package rx

import io.reactivex.Single

/**
 * A compiler-made rx step; [kind] names the call site. Kind 2: the remote update of a list failed
 * (app.puzzles.GameTitleLambda kind 1, the bookmark removal, through androidx.fragment.app.ConsumerMapper
 * kind 9 as SingleResumeNext's resume function): the local copy is already saved, so the error is
 * logged and the chain goes on with Unit.
 */
class RxLambda(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? {
        logging.Logger.e(error as Throwable)
        return Single.just(Unit)
    }
}
