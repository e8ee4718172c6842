package app.network

sealed class Result2 {
  object Loading : Result2()
  data class Success(val data: Any?) : Result2()
  data class Error(val errorCode: Int, val errorMessage: String) : Result2()

  /**
   * Error's text omits errorCode. Success prints data through its own toString.
   */
  override fun toString(): String = when (this) {
    is Success -> "Success[data=$data]"
    is Error -> "Error[errorMessage=$errorMessage]"
    Loading -> "Loading"
  }
}
