package com.galvonex.todonoticenew.shortcut;

import com.galvonex.language.LanguageManager;

/** A shortcut to one kind of to-do list (todoType, as TodoTypeTitles names them), with its name in both languages. */
public class TodoShortcutItem {

    private int todoType;
    private String name;
    private String nameEn;

    public TodoShortcutItem(int todoType, String name, String nameEn) {
        this.todoType = todoType;
        this.name = name;
        this.nameEn = nameEn;
    }

    public int getTodoType() {
        return todoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    /** The name in the app's language: Chinese, else the English one. */
    public String getDisplayName() {
        return LanguageManager.isChinese() ? name : nameEn;
    }
}
