/*
 * Pairs a result with an error; hasError is true for anything except NoError.
 */
package com.calladex.shopperassistant.domain.usecase

class UseCaseResult<T>(val result: T, val error: ErrorUseCase = ErrorUseCase.NoError()) {
    fun hasError(): Boolean = error !is ErrorUseCase.NoError
}
