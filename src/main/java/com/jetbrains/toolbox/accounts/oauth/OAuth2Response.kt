package com.jetbrains.toolbox.accounts.oauth

/** The authorization server's answer to the login flow. */
class OAuth2Response
