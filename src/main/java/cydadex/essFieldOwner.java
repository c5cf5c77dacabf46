package cydadex;

/**
* Определяет одноименные методы для классов которые
* описывают множество полей
*/

interface essFieldOwner {

    /**
     * Field that stands for the whole set.
     */
    essField getField();

    /**
     * Closes the owner.
     */
    void doClose();
}
