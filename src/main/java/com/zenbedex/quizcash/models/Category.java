package com.zenbedex.quizcash.models;

/**
 * Category of a list screen. The list screens hold one but read none of its members.
 */
public class Category {
}
