package app.account2

/**
 * The registration screen's state holder under the name the registration request's error path
 * reads it by (DispatchingFunction kind 11, built by RegistrationViewModel with itself).
 */
typealias RegistrationPresenter = RegistrationViewModel
