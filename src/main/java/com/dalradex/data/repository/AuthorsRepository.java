package com.dalradex.data.repository;

import com.dalradex.data.model.Author;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;

import java.util.List;

/**
 * Reads come in two kinds. getAuthorById, getAllAuthors and getAuthorsCount return values
 * directly, while discoverAuthors returns an Observable and getAuthorByIdObservable passes its
 * result to the given observer instead of returning it. Write methods return void, so callers get
 * no completion or error signal.
 */
public interface AuthorsRepository {
    /**
     * Returns the list of authors discovered on the remote host.
     *
     * @return Observable for the discovered list of Authors
     */
    Observable<List<Author>> discoverAuthors();

    /**
     * Returns the author with the given id from the database.
     *
     * @param _id Id of the author
     *
     * @return Author.
     */
    Author getAuthorById(int _id);

    /**
     * Queries the author with the given id from the database and passes it to the observer.
     *
     * @param _id Id of the author
     * @param observer The variable for observation.
     */
    void getAuthorByIdObservable(int _id, SingleObserver<Author> observer);

    /**
     * Returns the list of all authors.
     *
     * @return The list fo all authors.
     */
    List<Author> getAllAuthors();

    /**
     * Save an author to the database.
     *
     * @param author An author.
     */
    void saveAuthor(Author author);

    /**
     * Update an author in the database.
     *
     * @param author An author.
     */
    void updateAuthor(Author author);

    /**
     * Delete an author from database.
     *
     * @param author An author.
     */
    void deleteAuthor(Author author);

    /**
     * Returns the number of authors in the database.
     *
     * @return Number of authors.
     */
    int getAuthorsCount();


    /**
     * This method stores given authors to the database.
     *
     * @param authors List of authors.
     */
    void bulkSaveAuthors(List<Author> authors);
}
