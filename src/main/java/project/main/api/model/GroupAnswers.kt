/*
 * Aliases only: every name here is ApiResponse, so each answer parses as the same single message
 * field.
 */
package project.main.api.model

// The group calls that answer with the server's message only.
typealias DeleteGroupResponse = ApiResponse
typealias GroupResult = ApiResponse
typealias KickMemberResponse = ApiResponse
typealias SendNotifyResponse = ApiResponse
