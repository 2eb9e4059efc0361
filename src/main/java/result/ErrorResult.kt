package result

/** The result a store operation emits when it refused the request (e.g. a play list title already taken). */
class ErrorResult
