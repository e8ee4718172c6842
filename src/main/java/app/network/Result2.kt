/*
 * Models a loading, successful or failed outcome; toString shows the data for Success but only the
 * message for Error.
 */
package app.network

sealed class Result2<out T> {
  object Loading : Result2<Nothing>()
  data class Success<out T>(val data: T) : Result2<T>()
  data class Error(val errorCode: Int, val errorMessage: String) : Result2<Nothing>()

  override fun toString(): String = when (this) {
    is Success -> "Success[data=$data]"
    is Error -> "Error[errorMessage=$errorMessage]"
    Loading -> "Loading"
  }
}
