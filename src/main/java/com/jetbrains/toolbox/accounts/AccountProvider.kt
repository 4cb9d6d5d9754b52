package com.jetbrains.toolbox.accounts

/** Signs accounts of one kind in and out; the application implements it. */
interface AccountProvider<A, T>
