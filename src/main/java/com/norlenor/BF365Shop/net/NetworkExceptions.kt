package com.norlenor.BF365Shop.net

/** One exception type per error kind, so ErrorReporter's reports group by kind. */
class JsonParseException(message: String) : Exception(message)

class NetworkRequestException(message: String) : Exception(message)

class NetworkTimeoutException(message: String) : Exception(message)
