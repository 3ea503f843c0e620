/*
 * Response type declaring no fields, so it carries no data.
 */
package com.bytedance.ttgame.rn.model;

public class PreBindResponse {
}
