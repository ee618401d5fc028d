package app.account

/** The local account source: the accounts table (AccountRepositoryImpl). */
interface AccountRepository
