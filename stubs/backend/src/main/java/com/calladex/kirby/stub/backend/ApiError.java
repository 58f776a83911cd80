// Stand-in for the app's REST backend, for tests and local runs (not the real server).
// A business or protocol error, answered as {"code": ..., "message": ...} with an HTTP status.
package com.calladex.kirby.stub.backend;

/** Thrown by route handlers; the server turns it into a JSON error body. */
final class ApiError extends RuntimeException {
    final int status;
    final String code;

    ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiError badRequest(String code, String message) {
        return new ApiError(400, code, message);
    }

    static ApiError notFound(String code, String message) {
        return new ApiError(404, code, message);
    }

    static ApiError conflict(String code, String message) {
        return new ApiError(409, code, message);
    }
}
