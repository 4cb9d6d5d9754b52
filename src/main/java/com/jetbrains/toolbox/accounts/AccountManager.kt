package com.jetbrains.toolbox.accounts

/** Holds the account providers; the application implements it. */
interface AccountManager
