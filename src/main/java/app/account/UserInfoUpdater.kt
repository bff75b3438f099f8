/*
 * Handles a successful user-info load. It stores the result on the UserInfoErrorHandler held in
 * `receiver`, stops the view's progress indicator and fills the view with the received fields.
 */
package app.account

import com.evsanor.pressreader.android.view.model.UserInfo

class UserInfoUpdater(arity: Int, val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
    (UserInfo) -> Unit {
    override fun invoke(info: UserInfo) {
        val handler = receiver as UserInfoErrorHandler
        handler.userInfo = info
        val userInfoView = handler.userInfoView
        userInfoView.hideProgress()
        // The view gets a copy of the received user info.
        val copy = UserInfo(0)
        copy.email = info.email
        copy.firstName = info.firstName
        copy.lastName = info.lastName
        copy.nickname = info.nickname
        copy.phone = info.phone
        copy.password = info.password
        copy.city = info.city
        copy.postalCode = info.postalCode
        copy.country = info.country
        userInfoView.setUserInfo(copy)
    }
}
