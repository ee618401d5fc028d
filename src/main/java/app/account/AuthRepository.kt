package app.account

/** The remote account source: the auth service (AuthRepositoryImpl). */
interface AuthRepository
